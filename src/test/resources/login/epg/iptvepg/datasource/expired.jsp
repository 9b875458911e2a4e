{"returncode":"-1001","errormsg":"session expired"}
