{"ReturnCode":"0","UserToken":"ut63","EPGDomain":"http://127.0.0.1:8080/iptvepg"}
