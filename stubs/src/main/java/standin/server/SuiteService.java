/*
 * Part of the stand-in for the suite's server (see StandInServer): the suite service (preferences,
 * client statistics, subscription payments). Billing is a stand-in: every payment answers unpaid.
 */
package standin.server;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.ksoap.SoapObject;

public class SuiteService extends Service {

    SuiteService(StandInServer server) {
        super(server);
    }

    /** Adds each "name=count" to the server's totals. */
    public Object submitClientStats(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        for (Iterator i = ((Vector) arg(call, 1)).iterator(); i.hasNext();) {
            String pair = (String) i.next();
            String name = pair.substring(0, pair.lastIndexOf('='));
            Integer count = store.clientStats.get(name);
            store.clientStats.put(name, new Integer((count == null ? 0 : count.intValue())
                + Integer.parseInt(pair.substring(pair.lastIndexOf('=') + 1).trim())));
        }
        System.out.println(call.getName() + " from " + u.account + ": totals " + store.clientStats);
        return null;
    }

    public Object submitClientMethodCallStats(SoapObject call) throws Exception {
        return submitClientStats(call);
    }

    /** Each preference as "nameId=value". */
    public Object getPreferences(SoapObject call) throws Exception {
        Vector v = new Vector();
        for (Map.Entry<Integer, Object[]> p : auth(call, 0).preferences.entrySet()) {
            v.add(p.getKey() + "=" + p.getValue()[2]);
        }
        return v;
    }

    /** The subscription's expiry (201) and gold level (211) belong to billing: a client's write of them is refused. */
    private static boolean isBilling(Object nameId) {
        return new Integer(201).equals(nameId) || new Integer(211).equals(nameId);
    }

    private static Long put(Store store, Store.User u, Object nameId, Object groupId, Object value) throws Store.Fault {
        if (isBilling(nameId)) {
            throw new Store.Fault("invalid.access", "preference " + nameId + " is set by billing alone");
        }
        Object[] p = u.preferences.get(nameId);
        if (p == null) {
            p = new Object[] {new Long(store.nextId()), groupId, value};
            u.preferences.put((Integer) nameId, p);
        }
        p[2] = value;
        return (Long) p[0];
    }

    public Object insertPreference(SoapObject call) throws Exception {
        return put(store, auth(call, 3), arg(call, 0), arg(call, 1), arg(call, 2));
    }

    public Object updatePreference(SoapObject call) throws Exception {
        Store.User u = auth(call, 2);
        if (isBilling(arg(call, 0))) {
            throw new Store.Fault("invalid.access", "preference " + arg(call, 0) + " is set by billing alone");
        }
        Object[] p = u.preferences.get(arg(call, 0));
        if (p == null) {
            throw new Store.Fault("record.not.found", "no preference " + arg(call, 0));
        }
        p[2] = arg(call, 1);
        return null;
    }

    /** Three parallel Vectors: name ids, group ids, values. */
    public Object updateAsynchronousPreferences(SoapObject call) throws Exception {
        Store.User u = auth(call, 3);
        Vector nameIds = (Vector) arg(call, 0), groupIds = (Vector) arg(call, 1), values = (Vector) arg(call, 2);
        for (int i = 0; i < nameIds.size(); i++) {
            if (!isBilling(nameIds.get(i)))
                put(store, u, nameIds.get(i), groupIds.get(i), values.get(i));
        }
        return null;
    }

    /** Billing stand-in: no payment is taken, the account stays unpaid. */
    public Object paySubscription(SoapObject call) throws Exception {
        Store.User u = auth(call, 0);
        throw new Store.Fault("payment.declined", "the stand-in server takes no payments; " + u.account + " stays unpaid");
    }
}
