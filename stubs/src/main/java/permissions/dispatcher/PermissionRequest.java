/* Stand-in for PermissionsDispatcher 2.x's PermissionRequest (that version is not served by any registry): the
 * callback a rationale dialog uses to go on with or drop a permission request. */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
