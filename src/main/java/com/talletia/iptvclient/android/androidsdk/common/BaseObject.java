package com.talletia.iptvclient.android.androidsdk.common;

import java.util.Date;

/**
 * The creation time is stamped once by the constructor, and the returned Date is the stored
 * instance itself, not a copy.
 */
public class BaseObject
{
	private Date			m_tmCreateTime = null;	
	
	public BaseObject()
	{
		m_tmCreateTime = new Date();
	}
	
	@Override
	protected void finalize( ) throws Throwable{
		super.finalize();
	}
	
	/**
	 * QCS初始化。QCS的本地库不随SDK提供，此处无需做任何事
	 */
	public static void init() {
	}
	
	public Date getObjectCreateTime(){
		return m_tmCreateTime;
	}
	
	/**
	 * check classA is implement interface classB
	 * @param classA
	 * @param classB interface
	 * @return true if classA or one of its superclasses implements classB
	 */
	public static boolean isInterface(Class classA,Class classB) {
		
		if(null == classA || null == classB)
			return false;
		
		Class[] interfaces = classA.getInterfaces();
		int length = interfaces.length;
		for( int i = 0; i < length;i++){
			if(interfaces[i].equals(classB)) return true;
			Class[] interfaces2 = interfaces[i].getInterfaces();
			for(int k=0;k<interfaces2.length;k++){
				if(interfaces2[k].equals(classB)){
					return true;
				}
				if(isInterface(interfaces2[k],classB)){
					return true;
				}
			}
		}
		if(null != classA.getSuperclass()){
			return isInterface(classA.getSuperclass(), classB);
		}
		return false;
	} 
}
