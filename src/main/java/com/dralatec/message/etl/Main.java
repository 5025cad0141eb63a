/*
 * Builds the Spring context and runs the MessageEtl bean's process loop on the main thread; an
 * InterruptedException from that loop ends main.
 */
package com.dralatec.message.etl;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the job: loads applicationContext.xml and polls for due messages until the process ends.
 */
public class Main {

    public static void main(String[] args) throws InterruptedException {
        new ClassPathXmlApplicationContext("applicationContext.xml").getBean(MessageEtl.class).process();
    }
}
