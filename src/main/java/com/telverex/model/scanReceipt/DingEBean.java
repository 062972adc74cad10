package com.telverex.model.scanReceipt;

/**
 * Bean that gson/fastjson fill from the server answers; used by SelectDrawingActivity.
 */
public class DingEBean {
    private WordsResultBean words_result;

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        private String invoice_number;
        private String invoice_rate;
        private String date;
        private String destination_station;
        private String flight;
        private String name;
        private String starting_station;
        private String ticket_rates;
        private String train_num;

        public String getInvoice_number() {
            return invoice_number;
        }

        public String getInvoice_rate() {
            return invoice_rate;
        }

        public String getDate() {
            return date;
        }

        public String getDestination_station() {
            return destination_station;
        }

        public String getFlight() {
            return flight;
        }

        public String getName() {
            return name;
        }

        public String getStarting_station() {
            return starting_station;
        }

        public String getTicket_rates() {
            return ticket_rates;
        }

        public String getTrain_num() {
            return train_num;
        }
    }
}
