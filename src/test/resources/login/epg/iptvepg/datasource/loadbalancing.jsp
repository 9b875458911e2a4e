{"returncode":"0","seripaddress":"127.0.0.1"}
