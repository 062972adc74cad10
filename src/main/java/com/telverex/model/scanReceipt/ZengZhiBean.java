/*
 * Serializable data holder for a recognised invoice: a log id, a direction and a word count, plus
 * one WordsResultBean with header fields as strings and line items as separate lists. Each typed
 * line-item list holds small beans with a word string and a row string, so entries of
 * CommodityName, CommodityNum, CommodityAmount, CommodityTax and CommodityTaxRate can be matched
 * by equal row values. CommodityUnit, CommodityPrice and CommodityType are typed List<?>, so their
 * element type is not fixed here. Every nested class implements Serializable, which lets the whole
 * graph pass through Java serialization.
 */
package com.telverex.model.scanReceipt;

import java.io.Serializable;
import java.util.List;

public class ZengZhiBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class structure; adding,
     * removing or renaming a field in any of these classes makes instances serialized before the
     * change fail to read with InvalidClassException.
     */
    private long log_id;
    private int direction;
    /**
     * Kept as reported; it is never derived from or checked against the fields of words_result.
     */
    private int words_result_num;
    private WordsResultBean words_result;

    public long getLog_id() {
        return log_id;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    /**
     * Returns the nested bean itself, so when words_result is null callers must check before
     * reading any invoice field.
     */
    public WordsResultBean getWords_result() {
        return words_result;
    }

    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }

    /**
     * Totals are never computed from the line items here, so TotalAmount, TotalTax and
     * AmountInFiguers are kept exactly as given and may differ from sums over CommodityAmount or
     * CommodityTax.
     */
    public static class WordsResultBean implements Serializable {

        private String InvoiceNum;
        private String InvoiceCode;
        private String Checker;
        private String PurchaserName;
        private String PurchaserRegisterNum;
        private String PurchaserBank;
        private String NoteDrawer;
        private String Password;
        private String SellerName;
        private String SellerAddress;

        private String TotalTax;
        private String InvoiceType;
        private String InvoiceDate;
        private String SellerRegisterNum;

        private String SellerBank;

        private String AmountInFiguers;
        private String AmountInWords;
        private String Payee;
        private String CheckCode;


        /**
         * Nothing keeps these lists the same length or in the same row order, so code walking them
         * together must check each size and match by row.
         */
        private List<CommodityTaxRateBean> CommodityTaxRate;
        private List<CommodityAmountBean> CommodityAmount;
        private List<CommodityTaxBean> CommodityTax;
        private List<CommodityNumBean> CommodityNum;
        /**
         * Elements of these wildcard lists are read as Object and must be cast, and serialization
         * succeeds only if each element is itself Serializable.
         */
        private List<?> CommodityUnit;
        private List<?> CommodityPrice;
        private List<CommodityNameBean> CommodityName;

        private String Remarks;
        private String PurchaserAddress;
        private String TotalAmount;
        private String InvoiceTypeOrg;
        /**
         * A wildcard list like CommodityUnit and CommodityPrice, so the same cast and Serializable
         * rule holds.
         */
        private List<?> CommodityType;

        /**
         * Accessors are plain assignments with no trimming or validation, so a null or blank value
         * from the source is stored as is.
         */
        public String getInvoiceNum() {
            return InvoiceNum;
        }

        public void setInvoiceNum(String InvoiceNum) {
            this.InvoiceNum = InvoiceNum;
        }

        public String getSellerName() {
            return SellerName;
        }

        public void setSellerName(String SellerName) {
            this.SellerName = SellerName;
        }

        public String getSellerBank() {
            return SellerBank;
        }

        public void setSellerBank(String SellerBank) {
            this.SellerBank = SellerBank;
        }


        public String getChecker() {
            return Checker;
        }

        public void setChecker(String Checker) {
            this.Checker = Checker;
        }

        public String getNoteDrawer() {
            return NoteDrawer;
        }

        public void setNoteDrawer(String NoteDrawer) {
            this.NoteDrawer = NoteDrawer;
        }

        public String getInvoiceDate() {
            return InvoiceDate;
        }

        public void setInvoiceDate(String InvoiceDate) {
            this.InvoiceDate = InvoiceDate;
        }

        public String getPurchaserName() {
            return PurchaserName;
        }

        public void setPurchaserName(String PurchaserName) {
            this.PurchaserName = PurchaserName;
        }

        public String getInvoiceTypeOrg() {
            return InvoiceTypeOrg;
        }

        public void setInvoiceTypeOrg(String InvoiceTypeOrg) {
            this.InvoiceTypeOrg = InvoiceTypeOrg;
        }

        public String getPurchaserBank() {
            return PurchaserBank;
        }

        public void setPurchaserBank(String PurchaserBank) {
            this.PurchaserBank = PurchaserBank;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String Remarks) {
            this.Remarks = Remarks;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getSellerAddress() {
            return SellerAddress;
        }

        public void setSellerAddress(String SellerAddress) {
            this.SellerAddress = SellerAddress;
        }

        public String getPurchaserAddress() {
            return PurchaserAddress;
        }

        public void setPurchaserAddress(String PurchaserAddress) {
            this.PurchaserAddress = PurchaserAddress;
        }

        public String getInvoiceCode() {
            return InvoiceCode;
        }

        public void setInvoiceCode(String InvoiceCode) {
            this.InvoiceCode = InvoiceCode;
        }

        public String getPayee() {
            return Payee;
        }

        public void setPayee(String Payee) {
            this.Payee = Payee;
        }

        public String getPurchaserRegisterNum() {
            return PurchaserRegisterNum;
        }

        public void setPurchaserRegisterNum(String PurchaserRegisterNum) {
            this.PurchaserRegisterNum = PurchaserRegisterNum;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String TotalAmount) {
            this.TotalAmount = TotalAmount;
        }

        public String getAmountInWords() {
            return AmountInWords;
        }

        public void setAmountInWords(String AmountInWords) {
            this.AmountInWords = AmountInWords;
        }

        public String getAmountInFiguers() {
            return AmountInFiguers;
        }

        public void setAmountInFiguers(String amountInFiguers) {
            this.AmountInFiguers = amountInFiguers;

        }

        public String getTotalTax() {
            return TotalTax;
        }

        public void setTotalTax(String totalTax) {
            this.TotalTax = totalTax;
        }

        public String getInvoiceType() {
            return InvoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.InvoiceType = invoiceType;
        }

        public String getSellerRegisterNum() {
            return SellerRegisterNum;
        }
        public void setSellerRegisterNum(String sellerRegisterNum) {
            this.SellerRegisterNum = sellerRegisterNum;
        }
        public String getCheckCode() {
            return CheckCode;
        }
        public void setCheckCode(String checkCode) {
            this.CheckCode = checkCode;
        }

        /**
         * List getters hand out the stored list itself, so adding to or removing from the returned
         * list changes this bean; a list never set stays null.
         */
        public List<CommodityTaxRateBean> getCommodityTaxRate() {
            return CommodityTaxRate;
        }

        public void setCommodityTaxRate(List<CommodityTaxRateBean> commodityTaxRate) {
            this.CommodityTaxRate = commodityTaxRate;
        }

        public List<CommodityAmountBean> getCommodityAmount() {
            return CommodityAmount;
        }

        public void setCommodityAmount(List<CommodityAmountBean> commodityAmount) {
            this.CommodityAmount = commodityAmount;
        }

        public List<CommodityTaxBean> getCommodityTax() {
            return CommodityTax;
        }

        public void setCommodityTax(List<CommodityTaxBean> commodityTax) {
            this.CommodityTax = commodityTax;
        }

        public List<CommodityNumBean> getCommodityNum() {
            return CommodityNum;
        }

        public void setCommodityNum(List<CommodityNumBean> commodityNum) {
            this.CommodityNum = commodityNum;
        }

        /**
         * Because the return type is List<?>, callers can read elements but cannot add anything
         * but null without an unchecked cast.
         */
        public List<?> getCommodityUnit() {
            return CommodityUnit;
        }

        public void setCommodityUnit(List<?> commodityUnit) {
            this.CommodityUnit = commodityUnit;
        }

        public List<?> getCommodityPrice() {
            return CommodityPrice;
        }

        public void setCommodityPrice(List<?> commodityPrice) {
            this.CommodityPrice = commodityPrice;
        }

        public List<CommodityNameBean> getCommodityName() {
            return CommodityName;
        }

        public void setCommodityName(List<CommodityNameBean> commodityName) {
            this.CommodityName = commodityName;
        }
        public List<?> getCommodityType() {
            return CommodityType;
        }
        public void setCommodityType(List<?> commodityType) {
            this.CommodityType = commodityType;
        }

        /**
         * word holds the text and row the row value for one line item, both as strings, so a row
         * must be parsed before any numeric use.
         */
        public static class CommodityNumBean implements Serializable {

            private String word;
            /**
             * Being a String, row compares as text: sorting puts "10" before "2" unless the value
             * is parsed first.
             */
            private String row;


            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getRow() {
                return row;
            }

            public void setRow(String row) {
                this.row = row;
            }
        }

        /**
         * Same word and row shape as CommodityNumBean; the five item classes are distinct types,
         * so a list of one cannot be passed where a list of another is expected even though their
         * fields match.
         */
        public static class CommodityNameBean implements Serializable{
            private String word;
            private String row;


            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getRow() {
                return row;
            }

            public void setRow(String row) {
                this.row = row;
            }
        }

        /**
         * A CommodityTaxBean and a CommodityAmountBean with the same row string, for example "1",
         * can be read as tax and amount of one line.
         */
        public static class CommodityTaxBean implements Serializable{

            private String word;
            private String row;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getRow() {
                return row;
            }

            public void setRow(String row) {
                this.row = row;
            }
        }

        /**
         * Amounts stay text, so new BigDecimal(word) throws on a null or empty word and callers
         * must guard before converting.
         */
        public static class CommodityAmountBean implements Serializable{

            private String word;
            private String row;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getRow() {
                return row;
            }

            public void setRow(String row) {
                this.row = row;
            }
        }

        /**
         * Like the other four item types it implements Serializable, which is required for the
         * CommodityTaxRate list to travel inside WordsResultBean through Java serialization.
         */
        public static class CommodityTaxRateBean implements Serializable{

            private String word;
            private String row;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getRow() {
                return row;
            }

            public void setRow(String row) {
                this.row = row;
            }
        }
    }
}
