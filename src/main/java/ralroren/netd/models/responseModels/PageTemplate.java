/*
 * Gson target for a page template. The SerializedName annotations bind snake_case and
 * underscore-prefixed JSON keys to camelCase fields, and each field is read and written through
 * plain accessors. The loosely typed parts (components, sys, resolver_config) arrive as Gson's
 * generic map and list structures rather than typed objects, so callers inspect and cast them
 * themselves.
 */
package ralroren.netd.models.responseModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageTemplate {
    @SerializedName("membership_id")
    private String membershipId;
    /**
     * Filled from the underscore-prefixed _id key, not from a key named id.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * This is a raw list: each element arrives as a generic map or other JSON value, so callers
     * cast entries themselves.
     */
    @SerializedName("components")
    private ArrayList components;
    @SerializedName("template_id")
    private String templateId;
    @SerializedName("domain_id")
    private String domainId;
    /**
     * The JSON key private is a Java keyword, so the field carries another name and the annotation
     * restores the key.
     */
    @SerializedName("private")
    private boolean isPrivate;
    /**
     * A boolean falls back to false when its key is absent from the JSON, so a missing is_active
     * reads the same as an explicit false.
     */
    @SerializedName("is_active")
    private boolean isActive;
    @SerializedName("sys")
    private Object sys;
    @SerializedName("master")
    private boolean master;
    @SerializedName("master_id")
    private String masterId;
    @SerializedName("resolver_config")
    private Object resolverConfig;


    public Object getResolverConfig() {
        return resolverConfig;
    }

    public void setResolverConfig(Object resolverConfig) {
        this.resolverConfig = resolverConfig;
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

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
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

    public Object getSys() {
        return sys;
    }

    public void setSys(Object sys) {
        this.sys = sys;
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
