// Stand-in for the app's server: the endpoints of the home packages, package list, appointment, evaluation and withdrawal screens.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class ScreensApi {
    static String money(double d) { return String.format(Locale.US, "%.2f", d); }

    static void register(StubServer s) {
        // HostFragment: the home packages of a city
        s.route("home_packages", r -> Api.st("0", "result", Api.where(s, "homePackages", "belong_cityies", r.p("cid", "1"))));
        // PackageListActivity: the packages an order may change to
        s.route("package_list", r -> s.find("orders", "id", r.p("acid")) == null ? Api.st("1")
                : Api.st("0", "result", s.table("packageItems")));
        // AppointmentActivity: the success page of a booking
        s.route("appointment_success", r -> {
            JSONObject order = s.find("orders", "id", r.p("orderid"));
            if (order == null) return Api.st("1");
            JSONObject page = (JSONObject) s.db.getJSONObject("appointment").clone(), deposit = Api.bill(order, "1");
            if (deposit != null) page.put("pay_price", deposit.getString("price"));
            return Api.st("0", "result", page);
        });
        // EvaluationActivity: stores the evaluation of an order
        s.route("evaluation", r -> {
            JSONObject order = s.find("orders", "id", r.p("acid"));
            if (order == null || r.i("score", 0) < 1) return Api.st("1");
            JSONObject row = Api.o("id", "" + s.nextId(), "uid", r.p("uid"), "acid", r.p("acid"),
                    "score", r.i("score", 0), "content", r.p("content", ""));
            s.table("evaluations").add(row);
            return Api.st("0", "result", row.getString("id"));
        });
        // TixianActivity (type 1 WeChat, 2 Alipay) and WithDrawalActivity (type 3 card): a withdrawal
        s.route("tixian", r -> {
            JSONObject user = s.find("users", "id", r.p("uid"));
            double amount;
            try { amount = Double.parseDouble(r.p("amount")); } catch (Exception e) { return Api.st("1"); }
            if (user == null || amount < 1 || amount > user.getDoubleValue("useablefund") || r.i("type", 0) < 1 || r.i("type", 0) > 3
                    || r.p("account", "").isEmpty()) return Api.st("1");
            user.put("useablefund", money(user.getDoubleValue("useablefund") - amount));
            user.put("fund", money(user.getDoubleValue("fund") - amount));
            s.table("withdrawals").add(0, Api.o("userid", r.p("uid"), "type", r.i("type", 0), "account", r.p("account"),
                    "name", r.p("name", ""), "bank", r.p("bank", ""), "amount", money(amount), "intime", Api.now()));
            return Api.st("0", "result", user.getString("useablefund"));
        });
        // TixianHistoryActivity: the user's withdrawals, newest first, pages from 1
        s.route("tixian_history", r -> {
            int pageNo = r.i("pageNo", 1);
            JSONArray rows = Api.page(s, Api.where(s, "withdrawals", "userid", r.p("userid")), pageNo - 1);
            return pageNo < 1 || rows.isEmpty() ? Api.rc(1) : Api.rc(0, "result", rows);
        });
    }
}
