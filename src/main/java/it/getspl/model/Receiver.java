package it.getspl.model;

/*
    A generic container to abstract the way methods to download data
    should be called by the various Models.
 */
public interface Receiver<T> {

    /*
        Requests the data, delivering the result to the given listener.
     */
    void requestData(DataListener<T> listener);

}
