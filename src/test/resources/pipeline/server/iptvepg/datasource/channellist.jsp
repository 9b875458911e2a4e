{"returncode":"0","errormsg":"ok","totalcount":"3","name":["CCTV-1","CCTV-2","News"],"url":["igmp://239.1.1.1","igmp://239.1.1.2"]}
