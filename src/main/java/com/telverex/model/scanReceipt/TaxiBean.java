/*
 * Plain data holder for a taxi receipt result: a log id, a word count and one nested
 * WordsResultBean whose string fields hold fares, surcharges, invoice number and code, taxi
 * number, date and time. Values are only stored and returned through accessors; nothing is
 * computed or checked. Unlike ZengZhiBean, neither class here implements Serializable, so neither
 * can go through Java object serialization.
 */
package com.telverex.model.scanReceipt;

public class TaxiBean {

    /**
     * A long, so ids beyond the int range are held without overflow.
     */
    private long log_id;
    /**
     * Stored as given and never checked against the fields of words_result.
     */
    private int words_result_num;
    private WordsResultBean words_result;

    public long getLog_id() {
        return log_id;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }

    /**
     * Every value, including amounts, dates and times, is kept as a String, so arithmetic or date
     * handling must parse it first, and a value never set stays null.
     */
    public static class WordsResultBean {

        /**
         * Capitalised field names are used as they stand; any mapper that binds by field name
         * depends on these exact spellings.
         */
        private String Fare;
        private String InvoiceNum;
        private String InvoiceCode;
        private String FuelOilSurcharge;
        private String TotalFare;
        private String TaxiNum;
        private String Time;
        private String Date;
        private String CallServiceSurcharge;

        public String getFare() {
            return Fare;
        }

        public void setFare(String Fare) {
            this.Fare = Fare;
        }

        public String getInvoiceNum() {
            return InvoiceNum;
        }

        public void setInvoiceNum(String InvoiceNum) {
            this.InvoiceNum = InvoiceNum;
        }

        public String getInvoiceCode() {
            return InvoiceCode;
        }

        public void setInvoiceCode(String InvoiceCode) {
            this.InvoiceCode = InvoiceCode;
        }

        public String getFuelOilSurcharge() {
            return FuelOilSurcharge;
        }

        public void setFuelOilSurcharge(String FuelOilSurcharge) {
            this.FuelOilSurcharge = FuelOilSurcharge;
        }

        public String getTotalFare() {
            return TotalFare;
        }

        public void setTotalFare(String TotalFare) {
            this.TotalFare = TotalFare;
        }

        public String getTaxiNum() {
            return TaxiNum;
        }

        public void setTaxiNum(String TaxiNum) {
            this.TaxiNum = TaxiNum;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String Date) {
            this.Date = Date;
        }

        public String getCallServiceSurcharge() {
            return CallServiceSurcharge;
        }

        public void setCallServiceSurcharge(String CallServiceSurcharge) {
            this.CallServiceSurcharge = CallServiceSurcharge;
        }
    }
}
