/*
 * Binds Java calls to a native event and service library through JNI. The native methods have no
 * Java bodies, and loading the class loads their library. The only Java-side data is a label set
 * by the constructor.
 */
package common.mcspevtmanager;

public class McspCompCommun 
{
    private static final String TAG = McspCompCommun.class.getSimpleName();

    private String label;
    private int state;

    public McspCompCommun(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    public native int MCSP_SrvEvt_Init();

    public native int MCSP_SrvEvt_Uninit();

    public native int MCSP_EVTSubscribe(int[] eventIDs, int nums);

    public native int MCSP_EVTUnsubscribe(int[] eventIDs, int nums);

    public native int MCSP_EVTPost(int eventID, byte[] eventParam, int paramSize);

    public native int MCSP_QueryService(String serviceID);

    public native int MCSP_InvokeService(String serviceID, int workMode, byte[] inData, int inDataSize, byte[] outData, int[] acturalSize);

    public native int MCSP_RegisterMethod(Object methodObj, String serviceID, String methodName, String description);

    static 
    {
        // This runs once, when the class is initialized. If the library cannot be found,
        // initialization fails with UnsatisfiedLinkError before any native method can run.
        System.loadLibrary("jnieventmanager");
    }
}
