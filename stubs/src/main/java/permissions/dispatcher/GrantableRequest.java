/* Stand-in for PermissionsDispatcher 2.x's GrantableRequest (not served by any registry): a permission request
 * that can also run the guarded action once the permission has been granted. */
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
