-- The app's chat server for local runs and tests: Debian's prosody, client connections on
-- 127.0.0.1:5222 only, no TLS, plain password login, accounts made by in-band registration
-- (the app registers its chat account on first login), data and log under /tmp/rrg-prosody.
-- Start: mkdir -p /tmp/rrg-prosody && prosody --config stubs/prosody/prosody.cfg.lua -F
-- (the host name is the address INIT gives as sys_chat_ip).

run_as_root = true
pidfile = "/tmp/rrg-prosody/prosody.pid"
data_path = "/tmp/rrg-prosody"
log = { info = "/tmp/rrg-prosody/prosody.log" }
certificates = "/tmp/rrg-prosody" -- holds no certificates: no TLS

modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "offline"; "ping"; "posix" }
modules_disabled = { "s2s"; "tls" }

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "127.0.0.1"
