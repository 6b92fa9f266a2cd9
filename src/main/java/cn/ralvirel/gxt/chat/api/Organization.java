/*
 * Pairs an organization name with its id as a Serializable value. The no-argument constructor
 * leaves both fields null until they are set.
 */
package cn.ralvirel.gxt.chat.api;

import java.io.Serializable;

public class Organization implements Serializable{
    private static final long serialVersionUID = -5773637543336182788L;
    private String orgName;
    private String orgId;

    public Organization() {}

    public Organization(String orgName, String orgId) {
        this.orgName = orgName;
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
    public String getOrgId() {
        return orgId;
    }
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String toString() {
        // The printed label reads Organizational rather than the class name.
        return "Organizational [orgName=" + orgName + ", orgId=" + orgId + "]";
    }
}
