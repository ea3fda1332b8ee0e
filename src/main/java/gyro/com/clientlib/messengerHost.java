/*
 * Packs requests from an outer client into android.os.Message objects and delivers them to a
 * service through serviceMessenger. Each send method fills a Bundle under the shared key
 * constants. It then puts the command code in what, the caller's info value in arg1 and
 * From_OuterClient in arg2, and sets replyTo to OuterclientMessenger so the service can answer the
 * client. Both messengers are set in the constructor and read by every send; a RemoteException
 * from delivery is caught and dropped, and every send returns 1.
 */
package gyro.com.clientlib;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class messengerHost {
    private static final String TAG = "messengerHost";
    /**
     * Bundle keys shared with the receiving side; both ends must use the same strings, or lookups
     * on the other end find nothing.
     */
    public static final String KEY_STRING_NAME = "NAME";
    public static final String KEY_STRING_ADDRESS = "MAC";
    public static final String KEY_INT = "I";
    public static final String KEY_INT_ARRAY = "IA";
    public static final String KEY_FLOAT = "F";
    public static final String KEY_FLOAT_ARRAY = "FA";
    public static final String KEY_STRING = "S";
    public static final String KEY_STRING_ARRAY = "SA";
    public static final String KEY_List = "ls";
    public static final String KEY_ACK = "ACK";
    public static final String KEY_RESULT = "result";


    public static final String CMD_CONTENT_GameMode = "%OPR=3,4,20\n";

    /**
     * Command codes carried in Message.what, which is how the service tells requests apart.
     */
    public static final int CMD_CLIENTREG = 500;
    public static final int CMD_CONNECTION = 100;
    public static final int CMD_DEVICES = 200;
    public static final int CMD_SETDATA = 300;
    public static final int CMD_GETDATA = 310;
    public static final int CMD_EVENT_ALERT = 320;
    public static final int CMD_SETTING = 400;
    /**
     * Put in arg2 of every outgoing message to mark the sender as the outer client.
     */
    public static final int From_OuterClient = 2;

    public Messenger OuterclientMessenger;
    /**
     * Public and mutable; if it is null when a send runs, the send throws NullPointerException,
     * which the RemoteException catch does not handle.
     */
    public Messenger serviceMessenger;
    /**
     * Protected, so instances come from subclasses or this package; the first argument is the
     * service side, the second the reply target.
     */
    protected messengerHost(Messenger serviceMessenger, Messenger messenger){
        this.OuterclientMessenger = messenger;
        this.serviceMessenger = serviceMessenger;
    }


    /**
     * Sends a float array plus a device address; for example, CMD_SETDATA with info 3 yields
     * what=300, arg1=3, arg2=2.
     */
    public int sendOCtoS(int CMD_XXX, int info, float[] data, String MAC){
        Bundle bundle=new Bundle();

        bundle.putFloatArray(KEY_FLOAT_ARRAY, data);
        bundle.putString(KEY_STRING_ADDRESS, MAC);

        Message msg  = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(bundle);
        msg.replyTo=OuterclientMessenger;
        // Delivery failure is swallowed here, so the returned 1 says nothing about whether the
        // service received the message.
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {}

        return 1;
    }

    /**
     * mode goes under KEY_INT, the same key sendShoeDataOCtoS uses for seconds, so the receiver
     * must interpret KEY_INT by command.
     */
    public int sendOCtoS(int CMD_XXX, int info, String MAC, int mode){
        Bundle bundle=new Bundle();

        bundle.putString(KEY_STRING_ADDRESS, MAC);
        bundle.putInt(KEY_INT, mode);

        Message msg  = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(bundle);
        msg.replyTo=OuterclientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {}

        return 1;
    }

    public int sendOCtoS(int CMD_XXX, int info, String MAC){
        Bundle bundle=new Bundle();

        bundle.putString(KEY_STRING_ADDRESS, MAC);

        Message msg  = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(bundle);
        msg.replyTo=OuterclientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {}

        return 1;
    }

    /**
     * Seconds go under KEY_INT and the colour values under KEY_INT_ARRAY, next to the address.
     */
    public int sendShoeDataOCtoS(int CMD_XXX,int info,String MAC,int sec,int []rgbArray){
        Bundle b=new Bundle();

        b.putString(KEY_STRING_ADDRESS, MAC);
        b.putIntArray(KEY_INT_ARRAY,rgbArray);
        b.putInt(KEY_INT,sec);

        Message msg  = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(b);
        msg.replyTo=OuterclientMessenger;

        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {}

        return 1;
    }

    /**
     * The connect flag travels under KEY_RESULT, the key the Boolean overloads also use.
     */
    public int sendOCtoSchangeShoe(int CMD_XXX,int info,String MAC,String NAME,boolean connect){
        Bundle bundle=new Bundle();

        bundle.putString(KEY_STRING_NAME,NAME);
        bundle.putString(KEY_STRING_ADDRESS, MAC);
        bundle.putBoolean(KEY_RESULT,connect);

        Message msg  = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(bundle);
        msg.replyTo=OuterclientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {}

        return 1;
    }

    /**
     * The only send that carries a string array, and it sets no address.
     */
    public int sendInfoToService(int CMD_XXX, int info, String[] array){
        Bundle bundle=new Bundle();
        bundle.putStringArray(KEY_STRING_ARRAY, array);

        Message msg = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(bundle);
        msg.replyTo =OuterclientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {   }

        return 1;
    }
    /**
     * The payload string goes under KEY_STRING, kept apart from the address under
     * KEY_STRING_ADDRESS.
     */
    public int sendOCtoS(int CMD_XXX, int info, String data, String MAC){
        Bundle bundle=new Bundle();

        bundle.putString(KEY_STRING, data);
        bundle.putString(KEY_STRING_ADDRESS, MAC);

        Message msg  = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(bundle);
        msg.replyTo=OuterclientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {}

        return 1;

    }

    /**
     * Sends no Bundle; the command, info and sender tag in the Message fields make up the whole
     * request.
     */
    public int sendOCtoS(int CMD_XXX, int info){
        Message msg = Message.obtain(null, CMD_XXX, info,From_OuterClient);
        msg.replyTo=OuterclientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) { }

        return 1;
    }

    /**
     * data is a boxed Boolean unboxed by putBoolean, so a null value throws NullPointerException
     * before anything is sent.
     */
    public int sendOCtoS(int CMD_XXX, int info, Boolean data, int mode){
        Bundle bundle=new Bundle();
        bundle.putInt(KEY_INT, mode);
        bundle.putBoolean(KEY_RESULT, data);
        Message msg = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(bundle);
        msg.replyTo=OuterclientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }

        return 1;
    }


    /**
     * The same unboxing rule applies here: a null data throws before the message is obtained.
     */
    public int sendOCtoS(int CMD_XXX, int info, Boolean data){
        Bundle bundle=new Bundle();
        bundle.putBoolean(KEY_RESULT, data);
        Message msg = Message.obtain(null, CMD_XXX, info, From_OuterClient);
        msg.setData(bundle);
        msg.replyTo=OuterclientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) { }

        return 1;
    }

}
