/*
 * Returns every stored session through the injected DAO; it has no request mapping of its own.
 */
package com.ralnoro.svcs.security.authentication.users;

import java.util.List;

public class UsersController {
    
    UserTicketDao userTicketDao;
    
    public void setUserTicketDao(UserTicketDao userTicketDao) {
        this.userTicketDao = userTicketDao;
    }

    public List<Session> getUsers() {
        return userTicketDao.getSessions();
    }
}
