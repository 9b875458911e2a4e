{"ReturnCode":"0","RealUserID":"real01","RealPassword":"DBCF07BAF3ECD609","SerIpAddress":"127.0.0.1"}
