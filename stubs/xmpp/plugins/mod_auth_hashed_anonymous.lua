-- Auth for the local stand-in server: the accounts of Prosody's internal_hashed provider, and
-- SASL ANONYMOUS beside them (the app logs in anonymously on the same host when it has no user).
local new_sasl = require "util.sasl".new;

module:depends("auth_internal_hashed");
local hashed;
for _, item in ipairs(module:get_host_items("auth-provider")) do
	if item.name == "internal_hashed" then hashed = item; end
end

local provider = {};
for name, member in pairs(hashed) do
	if name ~= "name" then provider[name] = member; end
end

function provider.get_sasl_handler()
	local profile = {};
	for name, backend in pairs(hashed.get_sasl_handler().profile) do
		if name ~= "mechanisms" then profile[name] = backend; end
	end
	profile.anonymous = function() return true; end
	return new_sasl(module.host, profile);
end

module:provides("auth", provider);
