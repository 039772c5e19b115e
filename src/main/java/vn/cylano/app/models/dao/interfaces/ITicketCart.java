/*
 * DAO contract for TicketCart rows: the raw ORMLite Dao, a list lookup by an int way value and a
 * lookup by cart id.
 */
package vn.cylano.app.models.dao.interfaces;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.TicketCart;

public interface ITicketCart extends IGeneric<TicketCart> {
    Dao<TicketCart, Integer> ticketCartDao() throws BaseException;

    ArrayList<TicketCart> getDataByTicketWay(int way) throws BaseException;

    TicketCart getDataByTicketCartId(String ticketCartId) throws BaseException;
}
