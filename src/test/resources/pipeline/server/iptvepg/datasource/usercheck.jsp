{"returncode":"-1002","errormsg":"user not found"}
