#!/bin/bash
# Builds the C stand-ins for native libraries: each stubs/native/<name>.c becomes
# target/native/lib<name>.so for this machine's architecture, with the JDK's JNI headers.
# Tests find them through java.library.path (surefire's argLine). The libraries that the app
# copies out of its assets before loading them (ASSET_LIBS) also go into target/assets, which
# prepare-android.sh packs as the app's assets. Called by prepare-android.sh.
set -e
cd "$(dirname "$0")/.."
ASSET_LIBS="luyou"
OUT=target/native
mkdir -p $OUT target/assets
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
for src in stubs/native/*.c; do
  [ -f "$src" ] || continue
  name=$(basename "$src" .c)
  lib=$OUT/lib$name.so
  if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ]; then
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$lib" "$src" -lpthread
  fi
done
for name in $ASSET_LIBS; do
  cp "$OUT/lib$name.so" target/assets/
done
