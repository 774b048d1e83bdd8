// Stand-in for the app's server: the endpoints of the screens added for the missing activities.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Endpoints of the screens added for the first commit's missing activities (issue 5). */
public class ScreensApi {
    static JSONObject state(String state, Object result) {
        JSONObject o = new JSONObject();
        o.put("state", state);
        if (result != null) o.put("result", result);
        return o;
    }

    static String money(double d) { return String.format(Locale.US, "%.2f", d); }

    static void register(StubServer s) {
        // HostFragment: the home packages of a city
        s.route("home_packages", r -> {
            JSONArray out = new JSONArray();
            for (Object o : s.table("homePackages"))
                if (r.p("cid", "1").equals(((JSONObject) o).getString("belong_cityies"))) out.add(o);
            return state("0", out);
        });
        // PackageListActivity: the packages an order may change to
        s.route("package_list", r -> s.find("orders", "id", r.p("acid")) == null ? state("1", null)
                : state("0", s.table("packageItems")));
        // AppointmentActivity: the success page of a booking
        s.route("appointment_success", r -> s.find("orders", "id", r.p("orderid")) == null ? state("1", null)
                : state("0", s.db.getJSONObject("appointment")));
        // EvaluationActivity: stores the evaluation of an order
        s.route("evaluation", r -> {
            JSONObject order = s.find("orders", "id", r.p("acid"));
            if (order == null || r.i("score", 0) < 1) return state("1", null);
            JSONObject row = new JSONObject();
            row.put("id", "" + s.nextId());
            row.put("uid", r.p("uid"));
            row.put("acid", r.p("acid"));
            row.put("score", r.i("score", 0));
            row.put("content", r.p("content", ""));
            s.table("evaluations").add(row);
            return state("0", row.getString("id"));
        });
        // TixianActivity (type 1 WeChat, 2 Alipay) and WithDrawalActivity (type 3 card): a withdrawal
        s.route("tixian", r -> {
            JSONObject user = s.find("users", "id", r.p("uid"));
            double amount;
            try { amount = Double.parseDouble(r.p("amount")); } catch (Exception e) { return state("1", null); }
            if (user == null || amount < 1 || amount > user.getDoubleValue("useablefund") || r.i("type", 0) < 1 || r.i("type", 0) > 3
                    || r.p("account", "").isEmpty()) return state("1", null);
            user.put("useablefund", money(user.getDoubleValue("useablefund") - amount));
            user.put("fund", money(user.getDoubleValue("fund") - amount));
            JSONObject row = new JSONObject();
            row.put("userid", r.p("uid"));
            row.put("type", r.i("type", 0));
            row.put("account", r.p("account"));
            row.put("name", r.p("name", ""));
            row.put("bank", r.p("bank", ""));
            row.put("amount", money(amount));
            row.put("intime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            s.table("withdrawals").add(0, row);
            return state("0", user.getString("useablefund"));
        });
        // TixianHistoryActivity: the user's withdrawals, newest first, pages from 1
        s.route("tixian_history", r -> {
            JSONArray mine = new JSONArray();
            for (Object o : s.table("withdrawals"))
                if (((JSONObject) o).getString("userid").equals(r.p("userid"))) mine.add(o);
            int size = s.db.getIntValue("pagesize"), from = (r.i("pageNo", 1) - 1) * size;
            JSONObject o = new JSONObject();
            if (from < 0 || from >= mine.size()) {
                o.put("ret_code", 1);
            } else {
                o.put("ret_code", 0);
                o.put("result", mine.subList(from, Math.min(from + size, mine.size())));
            }
            return o;
        });
    }
}
