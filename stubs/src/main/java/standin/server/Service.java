/*
 * Part of the stand-in for the suite's server (see StandInServer): a SOAP service. Each public method
 * taking the call's SoapObject is a SOAP method of that name (rpc style, parameters in0..inN); its
 * result goes back as <method>Return. This base holds the calls every service answers.
 */
package standin.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;
import org.ksoap.SoapObject;

public class Service {

    final Store store;
    final StandInServer server;

    Service(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** Runs the method the call names and wraps its result as <method>Response / <method>Return. */
    SoapObject answer(SoapObject call) throws Exception {
        Method method;
        try {
            method = getClass().getMethod(call.getName(), SoapObject.class);
        } catch (NoSuchMethodException e) {
            throw new Store.Fault("no.such.method", getClass().getSimpleName() + " has no method " + call.getName());
        }
        Object result;
        try {
            synchronized (store) {
                result = method.invoke(this, call);
            }
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
        SoapObject response = new SoapObject(call.getNamespace(), call.getName() + "Response");
        response.addProperty(call.getName() + "Return", result);
        return response;
    }

    static Object arg(SoapObject call, int index) {
        return call.getProperty("in" + index);
    }

    static String string(SoapObject call, int index) {
        return (String) arg(call, index);
    }

    static long number(SoapObject call, int index) {
        return Long.parseLong(String.valueOf(arg(call, index)));
    }

    Store.User auth(SoapObject call, int index) throws Store.Fault {
        return store.authenticate(arg(call, index));
    }

    /** A struct answer: the record's fields in order, typed as stored. */
    static SoapObject struct(SoapObject call, String type, Map<String, Object> fields) {
        SoapObject struct = new SoapObject(call.getNamespace(), type);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            struct.addProperty(field.getKey(), field.getValue());
        }
        return struct;
    }

    public Object isUserValid(SoapObject call) {
        Vector d = (Vector) arg(call, 0);
        Store.User u = store.users.get(d.get(0));
        return Boolean.valueOf(u != null && u.accountEnabled && store.isDigestValid(u, d));
    }

    public Object getUnsignedServerMillis(SoapObject call) {
        return new Long(System.currentTimeMillis());
    }

    /** The server's time, signed with the system key: <signature>Base64</signature><signed-value>millis</signed-value>. */
    public Object getSignedServerMillis(SoapObject call) throws Exception {
        String millis = Long.toString(System.currentTimeMillis());
        return "<signature>" + new String(Base64.encode(server.sign(millis.getBytes())), "UTF-8")
            + "</signature><signed-value>" + millis + "</signed-value>";
    }

    public Object getServerMillis(SoapObject call) throws Exception {
        return getSignedServerMillis(call);
    }
}
