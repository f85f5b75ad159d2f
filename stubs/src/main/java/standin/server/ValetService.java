/*
 * Part of the stand-in for the suite's server (see StandInServer): the password valet service. The
 * digest comes last in every call.
 */
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap.SoapObject;

public class ValetService extends Service {

    ValetService(StandInServer server) {
        super(server);
    }

    private static void fill(Map<String, Object> pv, SoapObject call) {
        pv.put("scope", arg(call, 0));
        pv.put("format", arg(call, 1));
        pv.put("target", arg(call, 2));
        pv.put("encryptionVersion", arg(call, 3));
        pv.put("encryptionMethod", arg(call, 4));
        pv.put("keyPairId", arg(call, 5));
        pv.put("name", string(call, 6));
        pv.put("description", string(call, 7));
        pv.put("content", string(call, 8));
        pv.put("modificationMillis", new Long(System.currentTimeMillis()));
    }

    public Object insertPasswordValet(SoapObject call) throws Exception {
        Store.User u = auth(call, 9);
        long now = System.currentTimeMillis();
        Map<String, Object> pv = new LinkedHashMap<String, Object>();
        pv.put("id", new Long(store.nextId()));
        pv.put("userId", new Long(u.id));
        pv.put("base64Encoded", Boolean.TRUE);
        pv.put("creationMillis", new Long(now));
        pv.put("lastAccessMillis", new Long(now));
        pv.put("hits", new Integer(0));
        fill(pv, call);
        u.valets.put((Long) pv.get("id"), pv);
        return pv.get("id");
    }

    private static Map<String, Object> valet(Store.User u, long id) throws Store.Fault {
        Map<String, Object> pv = u.valets.get(new Long(id));
        if (pv == null) {
            throw new Store.Fault("record.not.found", "no password valet " + id);
        }
        return pv;
    }

    public Object updatePasswordValet(SoapObject call) throws Exception {
        fill(valet(auth(call, 10), number(call, 9)), call);
        return null;
    }

    public Object getPasswordValet(SoapObject call) throws Exception {
        Map<String, Object> pv = valet(auth(call, 1), number(call, 0));
        pv.put("hits", new Integer(((Integer) pv.get("hits")).intValue() + 1));
        pv.put("lastAccessMillis", new Long(System.currentTimeMillis()));
        return struct(call, "PasswordValet", pv);
    }

    public Object getPasswordValets(SoapObject call) throws Exception {
        Vector all = new Vector();
        for (Map<String, Object> pv : auth(call, 0).valets.values()) {
            all.add(struct(call, "PasswordValet", pv));
        }
        return all;
    }

    public Object deletePasswordValet(SoapObject call) throws Exception {
        Store.User u = auth(call, 1);
        u.valets.remove(valet(u, number(call, 0)).get("id"));
        return null;
    }
}
