/*
 * Stand-in for com.l2fprod.common.beans.BaseBeanInfo (the l2fprod property sheet), which no
 * registry serves. Written from its callers: a BeanInfo whose properties are added by name; their
 * display names and descriptions come from the bundle named after the bean class plus "RB".
 */
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BaseBeanInfo extends SimpleBeanInfo {

    private final Class type;
    private final List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
    private ResourceBundle bundle;

    public BaseBeanInfo(Class type) {
        this.type = type;
        try {
            bundle = ResourceBundle.getBundle(type.getName() + "RB", java.util.Locale.getDefault(),
                    type.getClassLoader());
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public ExtendedPropertyDescriptor addProperty(String name) {
        try {
            ExtendedPropertyDescriptor descriptor = new ExtendedPropertyDescriptor(name, type);
            descriptor.setDisplayName(text(name, name));
            descriptor.setShortDescription(text(name + ".shortDescription", null));
            properties.add(descriptor);
            return descriptor;
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private String text(String key, String fallback) {
        try {
            return bundle == null ? fallback : bundle.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties.toArray(new PropertyDescriptor[properties.size()]);
    }
}
