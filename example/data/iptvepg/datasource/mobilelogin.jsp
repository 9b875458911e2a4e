{"ReturnCode":"0","EncryToken":"tok61","SerIpAddress":""}
