package com.qualevik.fido.client.sdk.policy;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class used to build a {@link Policy} object that satisfies a set of authenticators.
 */
public class PolicyBuilder {

    /**
     * Provides a policy that enables the set of authenticators within the given group
     * 
     * @param authenticators The set of authenticators to be included within the policy
     * 
     * @return The new policy providing the range of authenticators specified
     */
	public static Policy createPolicy(AuthenticatorGroup authenticators) {
		
		// Builds one MatchCriteria per AAID, each naming only that AAID, all in one accepted set.
		// An empty AAID list gives one empty set.
		MatchCriteria[] criteria = new MatchCriteria[authenticators.getAaidList().length];
		for( int i=0; i<authenticators.getAaidList().length; i++ ) {
			criteria[i] = new MatchCriteria();
			criteria[i].aaid = new String[]{ authenticators.getAaidList()[i] };
		}
		Policy policy = new Policy();
		// The new policy always has exactly one accepted set.
		policy.accepted = new MatchCriteria[][] { criteria };
		return policy;		
	}

    /**
     *
     * Returns a modified policy containing only the given authenticators
     *
     * @param policy The policy to be filtered
     * @param authenticators The set of authenticators to be included within the policy
     * @param index The index of the accepted criteria set within the policy to filter
     *
     * @return The new policy providing the range of authenticators specified
     */

	public static Policy filterPolicy(Policy policy, AuthenticatorGroup authenticators, int index ) {
		
		// The index must lie within policy.accepted, or an ArrayIndexOutOfBoundsException is
		// thrown.
		MatchCriteria[] templates = policy.accepted[index];
		List<MatchCriteria> criteria = new ArrayList<MatchCriteria>();
		
		for( String aaid : authenticators.getAaidList() ) {
			
			for(MatchCriteria template : templates ) {
					
					// A template with no AAID applies to every authenticator. It is replaced by a
					// new criteria naming only this AAID, and the template's other fields are not
					// kept.
					if( template.aaid == null || template.aaid.length == 0 ) {
						template = new MatchCriteria();
						template.aaid = new String[] { aaid };
					}					
					
					else {
						boolean match = false;
						
						for( String templateAAID : template.aaid ) {
							if( templateAAID.equals(aaid) )  {
								match = true;
								break;
							}
						}					
									
						// Templates that name other AAIDs are skipped. A matching template is
						// added as the same object, and it is added once for each AAID it matches.
						if( !match ) {
							continue;
						}
					}
					criteria.add(template);						
			}
		}
	
		Policy newPolicy = new Policy();
		// Only the filtered set is returned. The original policy's other accepted sets are
		// dropped.
		newPolicy.accepted = new MatchCriteria[][] {criteria.toArray(new MatchCriteria[criteria.size()])};
		return newPolicy;
	}
	
	
	
}
