package com.weltaro.sdk.db;

/**
 * One order receipt waiting to be uploaded. The id is the row id in ReceiptDatabase, set once the
 * receipt has been stored.
 */
public class Receipt {

    private long id;
    private final String sequenceNo;
    private final int receiptType;
    private final int smsSendResult;
    private final String resultDesc;

    public Receipt(String sequenceNo, int receiptType, int smsSendResult, String resultDesc) {
        this(0L, sequenceNo, receiptType, smsSendResult, resultDesc);
    }

    public Receipt(long id, String sequenceNo, int receiptType, int smsSendResult,
            String resultDesc) {
        this.id = id;
        this.sequenceNo = sequenceNo;
        this.receiptType = receiptType;
        this.smsSendResult = smsSendResult;
        this.resultDesc = resultDesc;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public int getSmsSendResult() {
        return smsSendResult;
    }

    public String getResultDesc() {
        return resultDesc;
    }

}
