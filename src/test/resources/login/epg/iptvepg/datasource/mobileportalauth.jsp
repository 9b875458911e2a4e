{"ReturnCode":"0","StypeUrl":"frame1","UserToken":"ut63","paymode":"2"}
