{"ReturnCode":"0","EncryToken":"tokbms"}
