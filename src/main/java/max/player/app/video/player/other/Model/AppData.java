package max.player.app.video.player.other.Model;

/**
 * Plain holder for an app entry's Id, Name, Icon and AppId strings. The empty constructor plus
 * setters lets callers fill it field by field, and any field never set reads back as null.
 */
public class AppData {
       String Id;
       String Name;
       String Icon;
       String AppId;


       public AppData() {
       }

       public String getId() {
              return Id;
       }

       public void setId(String id) {
              Id = id;
       }

       public String getName() {
              return Name;
       }

       public void setName(String name) {
              Name = name;
       }

       public String getIcon() {
              return Icon;
       }

       public void setIcon(String icon) {
              Icon = icon;
       }

       public String getAppId() {
              return AppId;
       }

       public void setAppId(String appId) {
              AppId = appId;
       }
}
