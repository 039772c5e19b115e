/*
 * DAO contract for Ticket rows, with list lookups by passport, mobile or train code, a lookup by
 * ticket id and a batch insert.
 */
package vn.cylano.app.models.dao.interfaces;

import java.util.ArrayList;

import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.Ticket;

public interface ITicket extends IGeneric<Ticket> {
    ArrayList<Ticket> getAllByPassport(String passport) throws BaseException;

    ArrayList<Ticket> getAllByMobile(String mobile) throws BaseException;

    ArrayList<Ticket> getAllByTrainCode(String trainCode) throws BaseException;

    Ticket getDataByTicketId(String ticketId) throws BaseException;

    /**
     * Overloads the inherited list insert so mobile and passport values travel with the tickets.
     */
    int createListEntity(ArrayList<Ticket> ticketArrayList, String mobile, String passport) throws BaseException;
}
