-- Stand-in for the room configuration form of the app's XMPP server (Openfire): the fields that
-- CreateRoomUtil answers and prosody's own form lacks. Prosody keeps them in the form only.
module:hook("muc-config-form", function(event)
	table.insert(event.form, { name = "muc#roomconfig_roomowners", type = "jid-multi" });
	table.insert(event.form, { name = "muc#roomconfig_allowinvites", type = "boolean" });
	table.insert(event.form, { name = "muc#roomconfig_passwordprotectedroom", type = "boolean" });
	table.insert(event.form, { name = "muc#roomconfig_enablelogging", type = "boolean" });
	table.insert(event.form, { name = "muc#roomconfig_maxusers", type = "list-single", value = "0", options = { "0", "10", "50", "100" } });
	table.insert(event.form, { name = "x-muc#roomconfig_reservednick", type = "boolean" });
	table.insert(event.form, { name = "x-muc#roomconfig_canchangenick", type = "boolean" });
	table.insert(event.form, { name = "x-muc#roomconfig_registration", type = "boolean" });
end);
