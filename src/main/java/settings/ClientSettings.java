package settings;

/**
 * Settings of the VPN client.
 */
public class ClientSettings {
}
