{"ReturnCode":0}
