// Backend replacement: the paths of the ipay area (filled by its helper; see notes/endpoints.md).
package stubs;

class IpayRoutes {
    static void register(Backend b) {}
}
