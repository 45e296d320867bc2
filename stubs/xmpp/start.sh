#!/bin/bash
# Starts the local Prosody of stubs/xmpp/prosody.cfg.lua (127.0.0.1:5222, state in
# /tmp/gameshow-prosody) unless it runs already. Register an account with:
#   prosodyctl --config "$PWD/stubs/xmpp/prosody.cfg.lua" register USER localhost PASSWORD
set -eu
config="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
state=/tmp/gameshow-prosody
listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if ! { [ -s "$state/prosody.pid" ] && kill -0 "$(cat "$state/prosody.pid")" 2>/dev/null; }; then
	if listening; then
		echo "another server holds 127.0.0.1:5222; stop it first" >&2
		exit 1
	fi
	mkdir -p "$state/data" "$state/certs"
	prosody -D --config "$config"
fi
for _ in $(seq 50); do listening && exit 0; sleep 0.2; done
echo "prosody did not start; see $state/prosody.log" >&2
exit 1
