// Stand-in for the platform preferences library: the platform profile, whose defaults come from the application's settings.
package com.ralnoro.preferences;

import com.ralnoro.services.user.ProfileInterface;
import java.util.Properties;

public interface SASProfileInterface extends ProfileInterface
{
   void setDefaultProperties(Properties defaults);
}
