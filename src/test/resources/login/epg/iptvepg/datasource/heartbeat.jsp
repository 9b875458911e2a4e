{"ReturnCode":1}
