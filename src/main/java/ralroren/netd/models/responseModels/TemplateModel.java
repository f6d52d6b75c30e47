/*
 * Gson target carrying the same JSON keys as PageTemplate except is_active. That key is not mapped
 * here, so Gson skips it during parsing. SerializedName annotations bind the snake_case and
 * underscore-prefixed keys to camelCase fields, and each field is exposed through a plain getter
 * and setter.
 */
package ralroren.netd.models.responseModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TemplateModel {
    @SerializedName("membership_id")
    private String membershipId;
    /**
     * Bound to the underscore-prefixed _id key.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * This is a raw list whose entries arrive as generic JSON structures, leaving any typing to
     * the caller.
     */
    @SerializedName("components")
    private ArrayList components;
    @SerializedName("template_id")
    private String templateId;
    @SerializedName("domain_id")
    private String domainId;
    /**
     * The key private is a Java keyword, so the annotation links it to the differently named
     * field. A missing key leaves it false.
     */
    @SerializedName("private")
    private boolean isPrivate;
    /**
     * Gson fills an untyped Object field with a map for a JSON object, a list for an array and a
     * Double for a number.
     */
    @SerializedName("sys")
    private Object sys;
    @SerializedName("master")
    private boolean master;
    @SerializedName("master_id")
    private String masterId;
    @SerializedName("resolver_config")
    private Object resolverConfig;

    public Object getSys() {
        return sys;
    }

    public void setSys(Object sys) {
        this.sys = sys;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Object getResolverConfig() {
        return resolverConfig;
    }

    public void setResolverConfig(Object resolverConfig) {
        this.resolverConfig = resolverConfig;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public ArrayList getComponents() {
        return components;
    }

    public void setComponents(ArrayList components) {
        this.components = components;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }
}
