{"returncode":"0","errormsg":"saved"}
