/*
 * Something that is given the service name it stores under.
 */
package com.fr.store;

public interface ServiceNameAware {

    void setServiceName(String serviceName);
}
