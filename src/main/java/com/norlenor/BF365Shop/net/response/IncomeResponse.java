/*
 * Income reply holding a status and a result with an alert method, the latest balance and ledger
 * entries. The outer getters read through static helpers on Result, and each Entry can turn itself
 * into an Income.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.Income;

public class IncomeResponse {

    private int status;
    private Result result;

    /**
     * Every getter passes result along unchecked, so a reply without result throws
     * NullPointerException inside the helper.
     */
    public int getAlertMethod() {
        return Result.readAlertMethod(result);
    }

    public Entry[] getEntries() {
        return Result.readEntries(result);
    }

    public String getLatestbalance() {
        return Result.readLatestBalance(result);
    }

    public static class Result {
        private int alertmethod;
        private String latestbalance;
        private Entry[] entries;

        static int readAlertMethod(Result self) {
            return self.alertmethod;
        }

        static Entry[] readEntries(Result self) {
            return self.entries;
        }

        static String readLatestBalance(Result self) {
            return self.latestbalance;
        }
    }

    public static class Entry {

        String log_id;
        String change_desc;
        String change_time;
        String new_balance;
        String pay_money;

        public String getChange_desc() {
            return change_desc;
        }

        public String getChange_time() {
            return change_time;
        }

        public String getLog_id() {
            return log_id;
        }

        public String getNew_balance() {
            return new_balance;
        }

        public String getPay_money() {
            return pay_money;
        }

        public Income toIncome() {
            // trim lets a padded amount such as " 12.50 " parse as 12.5. A non-numeric value
            // throws NumberFormatException, and a null one throws NullPointerException.
            double payMoney = Double.parseDouble(getPay_money().trim());
            // Keeps the first ten characters, so "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD". A
            // shorter value throws StringIndexOutOfBoundsException.
            String readableTime = getChange_time().substring(0, 10);
            // The last two constructor arguments are always empty strings here.
            return new Income(
                    log_id,
                    payMoney,
                    change_desc,
                    readableTime,
                    new_balance,
                    "",
                    ""
            );
        }
    }
}
