package com.telverex.model.scanReceipt;

/**
 * Bean that gson/fastjson fill from the server answers; used by SelectDrawingActivity.
 */
public class TrainBean {
    private WordsResultBean words_result;

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        private String date;
        private String train_num;
        private String starting_station;
        private String destination_station;
        private String name;
        private String ticket_rates;

        public String getDate() {
            return date;
        }

        public String getTrain_num() {
            return train_num;
        }

        public String getStarting_station() {
            return starting_station;
        }

        public String getDestination_station() {
            return destination_station;
        }

        public String getName() {
            return name;
        }

        public String getTicket_rates() {
            return ticket_rates;
        }
    }
}
