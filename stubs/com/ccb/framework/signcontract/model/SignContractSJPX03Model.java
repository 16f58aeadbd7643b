// Plain stand-in for the bank's identity SDK (not rebuilt here): a comparison result.
package com.ccb.framework.signcontract.model;

public class SignContractSJPX03Model {
    private final String cmp_Rslt_Ind;
    private final String content;

    public SignContractSJPX03Model(String cmp_Rslt_Ind, String content) {
        this.cmp_Rslt_Ind = cmp_Rslt_Ind;
        this.content = content;
    }

    public String getCmp_Rslt_Ind() {
        return cmp_Rslt_Ind;
    }

    public String getContent() {
        return content;
    }
}
