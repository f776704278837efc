/*
 * Lazily built, process-wide singleton that binds each storage interface to one concrete table
 * class and hands them out through getters. getInstance is synchronized, so concurrent first calls
 * still create a single container. All tables are created together in the private constructor, and
 * this class never replaces them.
 */
package com.kl.kitlocate.obfuscated;

public final class ServiceContainer
{
	private  static ServiceContainer instance = null;

	public static synchronized ServiceContainer getInstance()
	{
		if (instance ==  null)
			instance =  new ServiceContainer();

		return instance;
	}


	private GeofenceStore geofenceStore;
	private ConfigReader configStore;
	private TurStore recordStore;
	private SettingsStore settingsStore;
	private LocationStore locationStore;
	private EventStore eventStore;
	/**
	 * placeholderStore has no getter, so nothing outside this class can reach it.
	 */
	private MarkerInterface placeholderStore;


	/**
	 * Each role is bound to one implementation here.
	 */
	private ServiceContainer()
	{
		geofenceStore = new GeofenceTable();
		settingsStore = new LocalSettingsTable();
		configStore = new KeyValueTable();
		locationStore = new LocationTable();
		eventStore = new StatisticsTable();
		recordStore = new TurTable();
		placeholderStore = new SelectionTable();
	}

	public GeofenceStore getGeofenceStore()
	{
		return geofenceStore;
	}

	public ConfigReader getConfigStore()
	{
		return configStore;
	}

	public TurStore getRecordStore() {
		return recordStore;
	}

	public SettingsStore getSettingsStore() {
		return settingsStore;
	}

	public LocationStore getLocationStore() {
		return locationStore;
	}

	public EventStore getEventStore() {
		return eventStore;
	}
}
