{"returncode":"0","errormsg":"","totalcount":"4","channelno":["1","2","3","4"],"name":["News 24","Sports One","Movie Classics","Kids Club"]}
