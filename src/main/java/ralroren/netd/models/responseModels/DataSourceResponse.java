/*
 * Wraps one untyped datasource value behind a plain getter and setter pair.
 */
package ralroren.netd.models.responseModels;

public class DataSourceResponse {
    private Object datasource;

    public Object getDatasource() {
        return datasource;
    }

    public void setDatasource(Object datasource) {
        this.datasource = datasource;
    }
}
