package com.ralnoro.dm.common.spring;

import com.ralnoro.dm.common.spring.annotations.Log;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ReflectionUtils;

/**
 * Sets every {@link Log} field of a bean, before its initialisation, to the logger of the class that
 * declares the field.
 */
public class LogInjector implements BeanPostProcessor {

    @Override
    public Object postProcessBeforeInitialization(final Object bean, String beanName) throws BeansException {
        // doWithFields also visits inherited fields, so each field gets the logger of its
        // declaring class, not of the bean's class.
        ReflectionUtils.doWithFields(bean.getClass(), new ReflectionUtils.FieldCallback() {
            public void doWith(Field field) throws IllegalAccessException {
                // Only fields typed exactly org.slf4j.Logger are set; other @Log fields are left
                // alone.
                if (field.isAnnotationPresent(Log.class) && Logger.class.equals(field.getType())) {
                    // Needed for private fields.
                    ReflectionUtils.makeAccessible(field);
                    field.set(bean, LoggerFactory.getLogger(field.getDeclaringClass()));
                }
            }
        });
        return bean;
    }
}
