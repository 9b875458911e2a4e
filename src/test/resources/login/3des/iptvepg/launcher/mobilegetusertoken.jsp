{"ReturnCode":"0","UserToken":"bms-ut6","EPGDomain":"http://127.0.0.1:${port}/iptvepg"}
