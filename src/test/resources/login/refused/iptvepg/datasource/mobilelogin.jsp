{"ReturnCode":"10010","ErrorMsg":"user locked"}
