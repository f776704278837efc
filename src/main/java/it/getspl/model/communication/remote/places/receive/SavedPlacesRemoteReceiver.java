package it.getspl.model.communication.remote.places.receive;

import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.communication.BaseReceiver;
import it.getspl.model.communication.remote.places.add.UpdatePlaceData;
import it.getspl.model.dao.place.google.Place;
import it.getspl.settings.preferences.SplitSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's danger zones from the server, replaces the saved-zones cache with them and marks
 * the zones as loaded.
 */
public class SavedPlacesRemoteReceiver extends BaseReceiver<UpdatePlaceData[], List<Place>> {

    @Override
    public void requestData(DataListener<List<Place>> listener) {
        execute(new SavedPlacesRequest(), listener);
    }

    @Override
    protected List<Place> parseResponse(UpdatePlaceData[] zones) {
        List<Place> places = new ArrayList<Place>(zones.length);
        for (UpdatePlaceData zone : zones) {
            Place place = new Place();
            place.setPlaceID(zone.placeId);
            place.setName(zone.placeName);
            place.setPlaceIcon(zone.iconUrl);
            place.setImage(zone.pictureUrl);
            place.setCoordinates(zone.latitude, zone.longitude);
            place.setDetailedLocation(zone.address);
            places.add(place);
        }

        // Runs on the network thread, which the cache accepts for its blocking write.
        SplitApplication.getCacheHolder().getDZManager().saveSavedPlaces(places);
        SplitSettings.setDZLoaded(true);
        return places;
    }
}
