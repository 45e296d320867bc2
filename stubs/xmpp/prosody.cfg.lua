-- Prosody config for the live-room chat (stand-in for the product's XMPP server), local only:
-- 127.0.0.1:5222, host "localhost", group chat at "conference.localhost".
-- Start it with stubs/xmpp/start.sh; state lives under /tmp/gameshow-prosody (not in the repo).
local here = debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") or ".";
if not here:match("^/") then here = require "lfs".currentdir().."/"..here; end
local state = "/tmp/gameshow-prosody";

run_as_root = true -- the sandbox runs everything as root
data_path = state.."/data"
pidfile = state.."/prosody.pid"
log = { info = state.."/prosody.log" }
plugin_paths = { here.."/plugins" }
certificates = state.."/certs"

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s", "s2s_auth_certs", "offline" }

-- No TLS on this local server: plain SASL over the unencrypted connection.
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
-- Accounts made with `prosodyctl register`, plus SASL ANONYMOUS for an empty user name.
authentication = "hashed_anonymous"

VirtualHost "localhost"

Component "conference.localhost" "muc"
	muc_room_locking = false
	muc_room_default_public_jids = true
