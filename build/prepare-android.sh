#!/bin/bash
# Unpacks the aar libraries Maven copied to target/aar (classes into target/aar-classes, then
# target/classes; test-only ones into target/test-aar-classes), builds the native stand-ins
# (build/native.sh), then runs aapt over the app's resources and the libraries' to make R.java
# and target/resources.ap_, with the app's assets (src/main/assets and the native libraries it
# copies out of its assets) packed in.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-classes $T/test-aar-classes $T/aar-x $T/generated-sources/r
RES=(-S src/main/res)
EXTRA=""
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  case "$name" in monitor-*|espresso-*) out=$T/test-aar-classes ;; *) out=$T/aar-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
  done
  if [ "$out" = $T/aar-classes ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    RES+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    EXTRA="${EXTRA:+$EXTRA:}$pkg"
  fi
done
cp -r $T/aar-classes/. $T/classes/
bash build/native.sh
cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ ${EXTRA:+--extra-packages $EXTRA}
